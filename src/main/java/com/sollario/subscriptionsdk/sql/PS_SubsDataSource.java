/*
 * Stores purchases in a local SQLite database with two tables, subscriptions and singles, and
 * reads them back as maps. The constructor opens the database at once, and every method uses that
 * one handle until destroy closes it. Writes go straight to the tables, and every read passes
 * through read.
 */
package com.sollario.subscriptionsdk.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sollario.subscriptionsdk.models.PS_SubscriptionPurchase;
import com.sollario.utilities.component.IndexedHashMap;

import java.util.Map;

/**
 * The purchases kept on the device until the publisher API has them: subscriptions, by their
 * token, and single editions, by their edition GUID. The lists are the given user's, but for
 * getAllSubscriptionsMapAnyUser.
 */
public class PS_SubsDataSource {

	private static final String DATABASE = "ps_subscriptions.db";
	private static final String SUBSCRIPTIONS = "subscriptions";
	private static final String SINGLES = "singles";

	private final SQLiteOpenHelper mHelper;
	private SQLiteDatabase mDatabase;
	/**
	 * Bound as the only argument of the user filter in getSubscriptions and getSingles; it must
	 * not be null there, since Android rejects a null bind argument.
	 */
	private final String mUser;

	public PS_SubsDataSource(Context context, String user) {
		mUser = user;
		mHelper = new SQLiteOpenHelper(context, DATABASE, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Runs only when the file does not exist yet. Singles have no publication or
				// expiry columns, which is why read fills those fields only for subscriptions.
				db.execSQL("CREATE TABLE " + SUBSCRIPTIONS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, product_id TEXT, google_token TEXT,"
						+ " publication_guid TEXT, publication_name TEXT, expiry TEXT, user_id TEXT)");
				db.execSQL("CREATE TABLE " + SINGLES + " (id INTEGER PRIMARY KEY AUTOINCREMENT, product_id TEXT, edition_guid TEXT,"
						+ " user_id TEXT, google_token TEXT)");
			}

			// Empty while the version passed above is 1; a schema change needs that number raised
			// and the migration written here, or installed databases keep their old tables.
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		// Opens the file on the constructing thread, creating it through onCreate on first use, so
		// construction does disk work.
		mDatabase = mHelper.getWritableDatabase();
	}

	/**
	 * The purchase's id and edition_guid are not written; the database assigns a new id.
	 */
	public void createSubscription(PS_SubscriptionPurchase purchase) {
		createSubscription(purchase.product_id, purchase.google_token, purchase.publication_guid, purchase.publication_name,
				purchase.user_id, purchase.expiry);
	}

	public void createSubscription(String productId, String token, String publicationGuid, String publicationName, String userId, String expiry) {
		ContentValues values = new ContentValues();
		values.put("product_id", productId);
		values.put("google_token", token);
		values.put("publication_guid", publicationGuid);
		values.put("publication_name", publicationName);
		values.put("user_id", userId);
		values.put("expiry", expiry);
		mDatabase.insert(SUBSCRIPTIONS, null, values);
	}

	public void createSingleEdition(String productId, String editionGuid, String userId, String token) {
		ContentValues values = new ContentValues();
		values.put("product_id", productId);
		values.put("edition_guid", editionGuid);
		values.put("user_id", userId);
		values.put("google_token", token);
		mDatabase.insert(SINGLES, null, values);
	}

	public void deleteSubscription(long id) {
		mDatabase.delete(SUBSCRIPTIONS, "id = ?", new String[] {String.valueOf(id)});
	}

	/**
	 * Like deleteSinglePurchase, this matches the rows of every user, not only mUser's.
	 */
	public void deleteSubscriptionByToken(String token) {
		mDatabase.delete(SUBSCRIPTIONS, "google_token = ?", new String[] {token});
	}

	public void deleteSinglePurchase(String editionGuid) {
		mDatabase.delete(SINGLES, "edition_guid = ?", new String[] {editionGuid});
	}

	public IndexedHashMap<String, PS_SubscriptionPurchase> getSubscriptions() {
		return read(SUBSCRIPTIONS, "user_id = ?", new String[] {mUser});
	}

	public IndexedHashMap<String, PS_SubscriptionPurchase> getSingles() {
		return read(SINGLES, "user_id = ?", new String[] {mUser});
	}

	/**
	 * With no selection every row is read, so subscriptions of different users that share a token
	 * end up as one entry.
	 */
	public Map<String, PS_SubscriptionPurchase> getAllSubscriptionsMapAnyUser() {
		return read(SUBSCRIPTIONS, null, null);
	}

	/**
	 * After this mDatabase is null, so any further call fails with a NullPointerException; a new
	 * instance is needed.
	 */
	public void destroy() {
		mHelper.close();
		mDatabase = null;
	}

	/** The table's rows that match, each by its edition GUID (singles) or token (subscriptions). */
	private IndexedHashMap<String, PS_SubscriptionPurchase> read(String table, String selection, String[] arguments) {
		IndexedHashMap<String, PS_SubscriptionPurchase> purchases = new IndexedHashMap<String, PS_SubscriptionPurchase>();
		// Rows come in id order and a later put replaces an earlier one under the same key, so the
		// newest row wins: ids 3 and 7 with token t leave only id 7. The try block closes the
		// cursor even when a column lookup throws.
		try (Cursor cursor = mDatabase.query(table, null, selection, arguments, null, null, "id")) {
			while (cursor.moveToNext()) {
				PS_SubscriptionPurchase purchase = new PS_SubscriptionPurchase();
				purchase.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
				purchase.product_id = cursor.getString(cursor.getColumnIndexOrThrow("product_id"));
				purchase.google_token = cursor.getString(cursor.getColumnIndexOrThrow("google_token"));
				purchase.user_id = cursor.getString(cursor.getColumnIndexOrThrow("user_id"));
				if (table.equals(SINGLES)) {
					purchase.edition_guid = cursor.getString(cursor.getColumnIndexOrThrow("edition_guid"));
					purchases.put(purchase.edition_guid, purchase);
				} else {
					purchase.publication_guid = cursor.getString(cursor.getColumnIndexOrThrow("publication_guid"));
					purchase.publication_name = cursor.getString(cursor.getColumnIndexOrThrow("publication_name"));
					purchase.expiry = cursor.getString(cursor.getColumnIndexOrThrow("expiry"));
					purchases.put(purchase.google_token, purchase);
				}
			}
		}
		return purchases;
	}
}
