package norterex;

import org.jetbrains.annotations.NotNull;

public final class ProductSetup {
  private ProductSetup() {
  }

  /** Makes HTTP requests identify the product, unless an agent is set already. */
  public static void init(@NotNull ProductVersion product) {
    if (SystemProperties.getRaw("http.agent") == null) {
      // For example "norterex/26.2 (build 123)". Set it before the first HTTP request, because
      // HttpURLConnection reads http.agent only once.
      System.setProperty("http.agent", product.getProductId() + "/" + product.getVersion() + " (build " + product.getBuild() + ")");
    }
  }
}
