// Stand-in for Android's contacts provider, which the Robolectric host lacks. It keeps the contacts
// inserted into it (display name and number) and answers PhoneLookup filter queries.
package contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsStandIn extends ContentProvider {
	private final List<ContentValues> contacts = new ArrayList<>();

	@Override
	public boolean onCreate() {
		return true;
	}

	/** Keeps a contact given as PhoneLookup.DISPLAY_NAME and PhoneLookup.NUMBER. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		contacts.add(new ContentValues(values));
		return ContentUris.withAppendedId(uri, contacts.size());
	}

	/** Answers a PhoneLookup.CONTENT_FILTER_URI query with the contacts whose number matches. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// Treats the last path segment of any URI as the number and ignores selection and sort
		// order, unlike the real provider, which routes by URI.
		String number = uri.getLastPathSegment();
		MatrixCursor cursor = new MatrixCursor(projection);
		for (int i = 0; i < contacts.size(); i++) {
			ContentValues contact = contacts.get(i);
			if (!PhoneNumberUtils.compare(contact.getAsString(PhoneLookup.NUMBER), number)) continue;
			Object[] row = new Object[projection.length];
			for (int c = 0; c < projection.length; c++) {
				row[c] = PhoneLookup._ID.equals(projection[c]) ? Integer.valueOf(i + 1) : contact.get(projection[c]);
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
