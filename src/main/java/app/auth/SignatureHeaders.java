package app.auth;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureHeaders {
      private final pc.f_2 appComponent;

      /**
       * Returns the SHA-1 hex of the first signing certificate only. Returns null for an unknown
       * package, a missing or empty signature array, or a null first entry.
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
       * Returns null when no SHA1 digest provider exists, so callers treat it like an unknown
       * package.
       */
      private static String sha1Hex(Signature sig) {
        byte[] sigBytes = sig.toByteArray();
        try {
          MessageDigest md = MessageDigest.getInstance("SHA1");
          byte[] digest = md.digest(sigBytes);
          return hc.a_2.a().n().f(digest);
        } catch (NoSuchAlgorithmException e) {
          return null;
        }
      }

      public SignatureHeaders(pc.f_2 component) {
        this.appComponent = component;
      }

      // API key, package name and, when available, the SHA-1 of the signing certificate
      public uh.v0_2 createHeaders() {
        uh.v0_2.g_2 apiKeyField = uh.v0_2.g_2.e("X-Goog-Api-Key", uh.v0_2.e);
        uh.v0_2.g_2 packageField = uh.v0_2.g_2.e("X-Android-Package", uh.v0_2.e);
        uh.v0_2.g_2 certField = uh.v0_2.g_2.e("X-Android-Cert", uh.v0_2.e);

        uh.v0_2 headers = new uh.v0_2();
        String pkgName = appComponent.k().getPackageName();
        headers.o(apiKeyField, appComponent.n().b());
        headers.o(packageField, pkgName);

        String signature = getCertificateHash(appComponent.k().getPackageManager(), pkgName);
        // A null hash drops only the cert header; the request still carries the API key and
        // package name.
        if (signature != null) headers.o(certField, signature);
        return headers;
      }

      public wf.g_2.b_2 createCall(uh.d_2 request, uh.v0_2 headers) {
        return wf.g_2.b(uh.j_2.b(request, ai.d_2.a(headers)));
      }
    }
