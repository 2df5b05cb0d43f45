package norterex;

// Product data for ActivationManager.scheduleCheck; nothing calls scheduleCheck yet, so it holds nothing.
public final class ProductInfo {
}
