package app.shop;

import c.a.a.a.g_2;
import c.a.a.a.j;

import java.util.List;

/**
 * Shared stateless singleton that ignores SKU results.
 */
public final class NoOpSkuListener implements j
{
    ////////////////////////////////////////////////////////////
    public static final NoOpSkuListener INSTANCE = new NoOpSkuListener();

    ////////////////////////////////////////////////////////////
    @Override
    public final void a(g_2 pResult, List list)
    {
        //no op
    }

    ////////////////////////////////////////////////////////////
    private NoOpSkuListener()
    {

    }
}
