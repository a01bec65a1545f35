package go.valnerex.gojni;

public final class R {
  private R() {}
}
