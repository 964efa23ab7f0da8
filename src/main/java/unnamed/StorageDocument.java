package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.util.ArrayList;

/**
 * A file or folder the user picked through the system's document picker (a document tree), read
 * through the content resolver: its name, whether it is a folder, and a folder's entries.
 */
public final class StorageDocument {

    public final Context context;
    public final Uri treeUri;
    public final String documentId;
    public final String name;
    public final boolean directory;

    public StorageDocument(Context context, Uri treeUri, String documentId, String name, boolean directory) {
        this.context = context;
        this.treeUri = treeUri;
        this.documentId = documentId;
        this.name = name;
        this.directory = directory;
    }

    /** The folder at the top of a picked tree. */
    public static StorageDocument open(Context context, Uri treeUri) {
        String id = DocumentsContract.getTreeDocumentId(treeUri);
        return new StorageDocument(context, treeUri, id, id, true);
    }

    public String getName() {
        return name;
    }

    public boolean isDirectory() {
        return directory;
    }

    public Uri getUri() {
        return DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId);
    }

    /** The folder's files and folders; none for a file. */
    public ArrayList<StorageDocument> listEntries() {
        ArrayList<StorageDocument> entries = new ArrayList<StorageDocument>();
        if (!directory) {
            return entries;
        }
        Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, documentId);
        Cursor cursor = context.getContentResolver().query(children, new String[] {
                DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                DocumentsContract.Document.COLUMN_MIME_TYPE }, null, null, null);
        if (cursor == null) {
            return entries;
        }
        try {
            while (cursor.moveToNext()) {
                entries.add(new StorageDocument(context, treeUri, cursor.getString(0), cursor.getString(1),
                        DocumentsContract.Document.MIME_TYPE_DIR.equals(cursor.getString(2))));
            }
        } finally {
            cursor.close();
        }
        return entries;
    }
}
