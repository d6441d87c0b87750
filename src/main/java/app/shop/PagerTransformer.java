package app.shop;

/**
 * Passed to viewPager.x as the page transformer; it adds nothing beyond its constructor.
 */
public class PagerTransformer implements b.y.a.b_2.j {

    public PagerTransformer() { }
}
