/*
 * Runs the Valnerex API through identities, at-rest sealing, prekeys, sessions, device lists and
 * auth parameters as one sequential script. Each call returns a JSON string; v pulls fields out by
 * regex, and err spots a leading error key. Results feed check, which tallies static counters, and
 * the exit status is the failure count.
 */
package io.valnerex.crypto.valnerex;

import static io.valnerex.crypto.valnerex.Valnerex.*;

public class ValnerexTest {
  static int passed, failed;

  static void check(boolean... oks) {
    // A failure prints its position among all checks so far, e.g. after three passes the first
    // failure prints FAIL 4.
    for (boolean ok : oks) if (ok) passed++; else System.out.println("FAIL " + (passed + ++failed));
  }

  static boolean err(String json) { return json.startsWith("{\"error\""); }

  /**
   * Returns the first value for key, quoted or bare, up to a quote, comma or brace; an absent key
   * leaves the input unchanged.
   */
  static String v(String json, String key) { return json.replaceAll(".*?\"" + key + "\":\"?([^\",}]*).*", "$1"); }

  static long id(String json) { return Long.parseLong(v(json, "id")); }

  public static void main(String[] args) {
    String a = newIdentity(), b = newIdentity(), p = v(a, "pub"), d = deviceIdFor(p), hi = "{\"plaintext\":\"hi\"}";
    check(loadIdentity(v(a, "priv")).equals(a), peerInfo(a).startsWith(d.replace('}', ',')), err(deviceIdFor("AAAAAAAAAAAAAA==")));

    String k = v(newAtRestKey(), "key"), s = v(sealAtRest(k, "hi"), "sealed");
    check(openAtRest(k, s).equals(hi), err(openAtRest(v(newAtRestKey(), "key"), s)));

    String bundle = mintPrekeys(b, 2), x = exportPrekeys();
    // Three pieces after splitting on sig means two signatures, one per minted prekey.
    check(bundle.endsWith(v(b, "pub") + "\"}"), bundle.split("sig").length == 3, dropPrekeys().endsWith("0}"),
        installPrekeys(x).endsWith("2}"), err(mintPrekeys("{\"priv\":\"AAAA\"}", 1)));

    long o = id(openSession(a, bundle, b)), i;
    String m = encrypt(o, "hi"), second = v(bundle.split("}")[1], "id");
    check(decrypt(i = id(openInbound(m, b)), m).equals(hi), decrypt(o, encrypt(i, "hi")).equals(hi),
        !err(usePeerPrekey(o, second)), decrypt(id(openInbound(s = encrypt(o, "hi"), b)), s).equals(hi),
        err(openInbound(m, b)), err(openSession(a, bundle, a)), !err(closeSession(o)), err(encrypt(o, "")));

    String l = reviseDeviceList(a, reviseDeviceList(a, "{}", "{\"add\":[\"d1\",\"d2\"]}"), "{\"remove\":[\"d1\"]}");
    check(verifyDeviceList(a, l).equals("{\"devices\":[\"d2\"],\"version\":2}"), err(verifyDeviceList(b, l)),
        verifyDeviceList(a, renewDeviceList(a, l)).endsWith("3}"), err(verifyDeviceList(a, l.replace("d2", "d3"))));

    String auth = fetchAuth(a, "", k), n = v(auth, "nonce");
    long t = Long.parseLong(v(auth, "timestamp"));
    check(verifyParams(p, n, t).equals(d), err(verifyParams(p, n, t - 3600)));

    System.out.println(passed + " passed, " + failed + " failed");
    System.exit(failed);
  }
}
