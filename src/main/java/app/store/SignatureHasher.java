/*
 * Hashes the app's first signing certificate with SHA and returns the digest Base64-encoded, or an
 * empty string when there is no signature or the lookup or digest fails.
 */
package app.store;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.valberia.render.GameActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureHasher {
	public static String getSignatureHash() {
		PackageInfo info = null;
		String signatureBase64 = "";
		try {
			PackageManager pm = GameActivity.instance.getPackageManager();
			
			/* Only the first signature is hashed */
			info = pm.getPackageInfo(GameActivity.instance.getApplication().getPackageName(),
					PackageManager.GET_SIGNATURES);
			Signature sigs[] = info.signatures;
			if (sigs.length > 0) {
				Signature sig = sigs[0];
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(sig.toByteArray());
				// Base64.DEFAULT ends its output with a newline, so comparisons against this value
				// must include or strip it.
				signatureBase64 = Base64.encodeToString(md.digest(), Base64.DEFAULT);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return signatureBase64;
	}
}
