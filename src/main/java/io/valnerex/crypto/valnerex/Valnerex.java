/*
 * Exposes a set of static native functions implemented in Go, with string arguments and string
 * results apart from a few long values. The static initializer first touches the Go runtime's Seq
 * class and then runs the native _init, so the bindings are set up the first time this class is
 * used.
 */
package io.valnerex.crypto.valnerex;

import go.Seq;

/**
 * Native bindings to the Go crypto package.
 */
public abstract class Valnerex {
  /**
   * The private constructor and abstract modifier together prevent instances, so every call goes
   * through the static methods.
   */
  private Valnerex() {}

  /**
   * The body is empty; calling it only forces this class to load, which runs the static
   * initializer ahead of the first real binding call.
   */
  public static void touch() {}

  private static native void _init();
  static {
    // Touching Seq first makes sure its class initialization happens before _init runs.
    Seq.touch();
    _init();
  }

  public static native String approveLink(String linkToken, String label, String pubkeyRawB64, String confirm, String gaUserId);

  public static native String beginLink(String pairingKeyB64);

  public static native String closeSession(long id);

  public static native String completeLink(String keysB64, String responseB64, String linkIDB64, String gaUserID);

  public static native String decrypt(long id, String bundleJSON);

  public static native String deviceIdFor(String pubB64);

  public static native String dropPrekeys();

  public static native String encrypt(long id, String plaintext);

  public static native String exportPrekeys();

  public static native String fetchAuth(String identityJSON, String emailB64, String gaKeyB64);

  public static native String installPrekeys(String prekeysJSON);

  public static native String loadIdentity(String priv64B64);

  public static native String mintPrekeys(String identityJSON, long n);

  public static native String newAtRestKey();

  public static native String newIdentity();

  public static native String openAtRest(String keyB64, String sealedB64);

  public static native String openInbound(String bundleJSON, String idJSON);

  public static native String openSession(String idJSON, String bundleJSON, String peerJSON);

  public static native String peerInfo(String peerJSON);

  public static native String provFetchAuth(String identityJSON, String linkIDB64, String seedB64);

  public static native String renewDeviceList(String identityJSON, String tlJSON);

  public static native String reviseDeviceList(String authorIdentJSON, String tlJSON, String changeJSON);

  public static native String scanLink(String url);

  public static native String sealAtRest(String keyB64, String plaintext);

  public static native String usePeerPrekey(long id, String prekeyID);

  public static native String verifyDeviceList(String aliceIdentJSON, String lJSON);

  public static native String verifyParams(String publicKeyB64, String nonce, long timestamp);
}
