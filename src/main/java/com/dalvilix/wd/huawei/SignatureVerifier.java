/*
 * Checks an RSA signature over a UTF-8 string with SHA256WithRSA against a Base64-encoded X.509
 * public key, returning true only when the signature matches. Empty arguments and checked crypto
 * or encoding errors are logged and give false.
 */
package com.dalvilix.wd.huawei;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class SignatureVerifier {

    private static final String TAG = "CipherUtil";

    // 华为提供的公钥
    private static final String PUBLIC_KEY = "YOUR_IAP_PUBLIC_KEY";

    // 签名算法
    private static final String SIGNATURE_ALGORITHM = "SHA256WithRSA";

    /**
     * RSA验签
     * @param content 待验签数据
     * @param sign 签名值
     * @param publicKey 应用公钥
     * @return true：验签成功  false：验签失败
     */
    public static boolean verifySignature(String content, String sign, String publicKey) {
        // Both checks run before any decoding, so empty or null input returns false without
        // touching the crypto providers.
        if (TextUtils.isEmpty(publicKey)) {
            Log.e(TAG, "publicKey is null");
            return false;
        }
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(sign)) {
            Log.e(TAG, "data is error");
            return false;
        }
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // The key text must decode to DER SubjectPublicKeyInfo bytes, as X509EncodedKeySpec
            // expects; other bytes raise InvalidKeySpecException, which yields false.
            byte[] encodedKey = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);

            signature.initVerify(pubKey);
            // The signer must have signed these exact UTF-8 bytes, since the same characters in
            // another encoding give a different digest.
            signature.update(content.getBytes("utf-8"));

            // The signature itself is also expected as Base64 text.
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "doCheck NoSuchAlgorithmException" + e);
        } catch (InvalidKeySpecException e) {
            Log.e(TAG, "doCheck InvalidKeySpecException" + e);
        } catch (InvalidKeyException e) {
            Log.e(TAG, "doCheck InvalidKeyException" + e);
        } catch (SignatureException e) {
            Log.e(TAG, "doCheck SignatureException" + e);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "doCheck UnsupportedEncodingException" + e);
        }
        return false;
    }

    /**
     * Returns the class constant, ready to pass as the publicKey argument of verifySignature.
     */
    public static String getPublicKey() {
        return PUBLIC_KEY;
    }
}
