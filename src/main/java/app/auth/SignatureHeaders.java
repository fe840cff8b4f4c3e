/*
 * Sends the app's identity with gRPC calls. createHeaders builds request metadata from the
 * FirebaseApp given to the constructor: its API key, the app's package name, and, when it can be
 * computed, the lowercase hex SHA-1 of the package's first signing certificate. createStub then
 * wraps a Channel with an interceptor that attaches that metadata to each call on the returned
 * in-app-messaging blocking stub. Callers build the headers first and then pass them to
 * createStub. getCertificateHash is static and works on any PackageManager and package name.
 */
package app.auth;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.google.common.io.BaseEncoding;
import com.google.firebase.FirebaseApp;
import com.google.internal.firebase.inappmessaging.v1.sdkserving.InAppMessagingSdkServingGrpc;
import io.grpc.Channel;
import io.grpc.ClientInterceptors;
import io.grpc.Metadata;
import io.grpc.stub.MetadataUtils;

public class SignatureHeaders {
      private final FirebaseApp appComponent;

      /**
       * Only signatures[0] is hashed, even if the package reports several. The result is null in
       * four cases: the package is unknown, PackageInfo is null, the signatures array is empty, or
       * its first entry is null.
       */
      public static String getCertificateHash(PackageManager pm, String pkgName) {
        try {
          PackageInfo packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
          if (packageInfo == null
              || packageInfo.signatures == null
              || packageInfo.signatures.length == 0
              || packageInfo.signatures[0] == null) {
            return null;
          }
          return sha1Hex(packageInfo.signatures[0]);
        } catch (PackageManager.NameNotFoundException e) {
          return null;
        }
      }

      /**
       * Hashes the raw certificate bytes. A SHA-1 digest is 20 bytes, so the result is 40
       * lowercase hex characters. It returns null if the platform offers no "SHA1" digest.
       */
      private static String sha1Hex(Signature sig) {
        byte[] sigBytes = sig.toByteArray();
        try {
          MessageDigest md = MessageDigest.getInstance("SHA1");
          byte[] digest = md.digest(sigBytes);
          return BaseEncoding.base16().lowerCase().encode(digest);
        } catch (NoSuchAlgorithmException e) {
          return null;
        }
      }

      public SignatureHeaders(FirebaseApp component) {
        this.appComponent = component;
      }

      // API key, package name and, when available, the SHA-1 of the signing certificate
      public Metadata createHeaders() {
        Metadata.Key<String> apiKeyField = Metadata.Key.of("X-Goog-Api-Key", Metadata.ASCII_STRING_MARSHALLER);
        Metadata.Key<String> packageField = Metadata.Key.of("X-Android-Package", Metadata.ASCII_STRING_MARSHALLER);
        Metadata.Key<String> certField = Metadata.Key.of("X-Android-Cert", Metadata.ASCII_STRING_MARSHALLER);

        Metadata headers = new Metadata();
        String pkgName = appComponent.getApplicationContext().getPackageName();
        headers.put(apiKeyField, appComponent.getOptions().getApiKey());
        headers.put(packageField, pkgName);

        // The package name read above is reused here, so the hash matches the X-Android-Package
        // value.
        String signature = getCertificateHash(appComponent.getApplicationContext().getPackageManager(), pkgName);
        // With no hash, X-Android-Cert is simply left out, and the metadata carries only the API
        // key and package headers.
        if (signature != null) headers.put(certField, signature);
        return headers;
      }

      /**
       * The interceptor attaches the given metadata to every call made through the stub.
       */
      public InAppMessagingSdkServingGrpc.InAppMessagingSdkServingBlockingStub createStub(Channel channel, Metadata headers) {
        return InAppMessagingSdkServingGrpc.newBlockingStub(ClientInterceptors.intercept(channel, MetadataUtils.newAttachHeadersInterceptor(headers)));
      }
    }
