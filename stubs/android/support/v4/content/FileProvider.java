// Stand-in for the support library's FileProvider: makes a content URI for a file under one of
// the roots that the provider's paths file (its android.support.FILE_PROVIDER_PATHS meta-data)
// names, and refuses a file under none.
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileProvider extends ContentProvider {
    private static final String META_DATA_FILE_PROVIDER_PATHS = "android.support.FILE_PROVIDER_PATHS";

    public static Uri getUriForFile(Context context, String authority, File file) {
        ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) {
            throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
        }
        String bestName = null;
        String bestRoot = null;
        try {
            String path = file.getCanonicalPath();
            XmlResourceParser parser = info.loadXmlMetaData(context.getPackageManager(), META_DATA_FILE_PROVIDER_PATHS);
            if (parser == null) {
                throw new IllegalArgumentException("Missing " + META_DATA_FILE_PROVIDER_PATHS + " meta-data");
            }
            int type;
            while ((type = parser.next()) != XmlResourceParser.END_DOCUMENT) {
                if (type != XmlResourceParser.START_TAG) continue;
                File base = baseOf(context, parser.getName());
                if (base == null) continue;
                String sub = parser.getAttributeValue(null, "path");
                String root = new File(base, sub == null ? "" : sub).getCanonicalPath();
                boolean inside = path.equals(root) || path.startsWith(root.endsWith("/") ? root : root + "/");
                if (inside && (bestRoot == null || root.length() > bestRoot.length())) {
                    bestRoot = root;
                    bestName = parser.getAttributeValue(null, "name");
                }
            }
            if (bestRoot == null) {
                throw new IllegalArgumentException("Failed to find configured root that contains " + path);
            }
            String relative = path.substring(Math.min(path.length(), bestRoot.length() + (bestRoot.endsWith("/") ? 0 : 1)));
            return new Uri.Builder().scheme("content").authority(authority)
                    .encodedPath(Uri.encode(bestName) + "/" + Uri.encode(relative, "/")).build();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve " + file, e);
        } catch (org.xmlpull.v1.XmlPullParserException e) {
            throw new IllegalArgumentException("Failed to parse " + META_DATA_FILE_PROVIDER_PATHS, e);
        }
    }

    /**
     * Only four tags are mapped here: the library also maps external-files-path and
     * external-cache-path, which this stub skips because they give null.
     */
    private static File baseOf(Context context, String tag) {
        if ("root-path".equals(tag)) return new File("/");
        if ("files-path".equals(tag)) return context.getFilesDir();
        if ("cache-path".equals(tag)) return context.getCacheDir();
        if ("external-path".equals(tag)) return Environment.getExternalStorageDirectory();
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The library answers with a cursor of display name and size for the file; this stub
        // always gives null.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // The library gives the MIME type from the file's extension; this stub always gives null.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The library deletes the file and returns 1 on success; this stub deletes nothing and
        // always returns 0.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
