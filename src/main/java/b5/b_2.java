package b5;

/**
 * Icon adapter of a page indicator: gives the drawable shown for each page.
 */
public interface b_2 {
    /**
     * Returns the drawable resource of the page's icon, or 0 for no icon.
     */
    int a(int index);
}
