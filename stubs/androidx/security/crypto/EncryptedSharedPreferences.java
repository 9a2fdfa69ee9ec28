// Stand-in for androidx.security:security-crypto's EncryptedSharedPreferences, which no reachable
// registry serves. Names are encrypted by AES-SIV, values by AES-GCM (Tink), under the master key
// of MasterKeys; only getString, edit, putString and commit are served.
package androidx.security.crypto;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.crypto.tink.subtle.AesGcmJce;
import com.google.crypto.tink.subtle.AesSiv;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class EncryptedSharedPreferences
{
	public enum PrefKeyEncryptionScheme { AES256_SIV }

	public enum PrefValueEncryptionScheme { AES256_GCM }

	private static final byte[] NO_ASSOCIATED_DATA = new byte[0];

	/**
	 * keyScheme and valueScheme are ignored here, and names and values are keyed by slices of one
	 * in-memory master key; the library instead builds Tink keysets from the schemes and keeps
	 * them in preferences, wrapped by a key-store key.
	 */
	public static SharedPreferences create(String fileName, String masterKeyAlias, Context context,
			PrefKeyEncryptionScheme keyScheme, PrefValueEncryptionScheme valueScheme) throws GeneralSecurityException
	{
		byte[] masterKey = MasterKeys.KEYS.get(masterKeyAlias);
		AesSiv names = new AesSiv(Arrays.copyOf(masterKey, 64));
		AesGcmJce values = new AesGcmJce(Arrays.copyOfRange(masterKey, 64, 96));
		SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return only(SharedPreferences.class, (preferences, method, args) -> {
			switch (method.getName())
			{
				case "getString":
					String value = prefs.getString(name(names, args[0]), null);
					return value == null ? args[1]
							: new String(values.decrypt(Base64.getDecoder().decode(value), NO_ASSOCIATED_DATA), UTF_8);
				case "edit":
					SharedPreferences.Editor editor = prefs.edit();
					return only(SharedPreferences.Editor.class, (edits, call, entry) -> {
						switch (call.getName())
						{
							case "putString":
								editor.putString(name(names, entry[0]), Base64.getEncoder().encodeToString(
										values.encrypt(((String) entry[1]).getBytes(UTF_8), NO_ASSOCIATED_DATA)));
								return edits;
							case "commit":
								return editor.commit();
							default:
								throw new UnsupportedOperationException(call.getName());
						}
					});
				default:
					throw new UnsupportedOperationException(method.getName());
			}
		});
	}

	private static String name(AesSiv names, Object name) throws GeneralSecurityException
	{
		return Base64.getEncoder().encodeToString(
				names.encryptDeterministically(((String) name).getBytes(UTF_8), NO_ASSOCIATED_DATA));
	}

	@SuppressWarnings("unchecked")
	private static <T> T only(Class<T> type, InvocationHandler calls)
	{
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, calls);
	}
}
