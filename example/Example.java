/*
 * Creates a fresh identity and prints it with its derived peer information.
 */
import io.valnerex.crypto.valnerex.Valnerex;

public class Example {
  public static void main(String[] args) {
    String identity = Valnerex.newIdentity();
    System.out.println(identity + "\n" + Valnerex.peerInfo(identity));
  }
}
