package sifo;

/**
 * Details of a Trusted Web Activity the tracker runs beside; this app sets none.
 */
public final class TwaInfo {
}
