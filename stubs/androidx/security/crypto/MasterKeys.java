// Stand-in for androidx.security:security-crypto's MasterKeys, which no reachable registry serves.
// The device's key store is stood in for by memory: a master key lives as long as the process.
package androidx.security.crypto;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.google.crypto.tink.subtle.Random;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MasterKeys
{
	public static final KeyGenParameterSpec AES256_GCM_SPEC = new KeyGenParameterSpec.Builder("master_key",
			KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
			.setBlockModes(KeyProperties.BLOCK_MODE_GCM).setKeySize(256).build();

	// Each alias's key: 64 bytes for AES-SIV over the names, then 32 for AES-GCM over the values.
	static final Map<String, byte[]> KEYS = new ConcurrentHashMap<>();

	public static String getOrCreate(KeyGenParameterSpec spec)
	{
		// Only the alias is used here; the library also validates the spec and generates the key
		// in the Android key store.
		KEYS.computeIfAbsent(spec.getKeystoreAlias(), alias -> Random.randBytes(96));
		return spec.getKeystoreAlias();
	}
}
