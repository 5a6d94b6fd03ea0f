package com.talveno.hellospanish.util

import android.util.Base64
import java.io.IOException
import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec

/**
 * Checks that a purchase's data was signed by the store with the app's public key.
 */
class SecurityUtils {

    /**
     * True only when [signature] is a valid SHA1withRSA signature of [signedData] under the base64
     * X.509 key; throws IOException when the key can't be read.
     */
    @Throws(IOException::class)
    fun verifyPurchase(base64PublicKey: String, signedData: String, signature: String): Boolean {
        if (signedData.isEmpty() || base64PublicKey.isEmpty() || signature.isEmpty()) {
            return false
        }
        return verify(generatePublicKey(base64PublicKey), signedData, signature)
    }

    private fun generatePublicKey(encodedPublicKey: String): PublicKey = try {
        val decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT)
        KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(decodedKey))
    } catch (e: IllegalArgumentException) {
        throw IOException("Invalid key: $e")
    } catch (e: InvalidKeySpecException) {
        throw IOException("Invalid key specification: $e")
    }

    private fun verify(publicKey: PublicKey, signedData: String, signature: String): Boolean = try {
        val signatureBytes = Base64.decode(signature, Base64.DEFAULT)
        Signature.getInstance("SHA1withRSA").run {
            initVerify(publicKey)
            update(signedData.toByteArray())
            verify(signatureBytes)
        }
    } catch (e: IllegalArgumentException) {
        false
    } catch (e: SignatureException) {
        false
    }
}
