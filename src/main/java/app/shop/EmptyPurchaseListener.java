package app.shop;

import c.a.a.a.g_2;
import c.a.a.a.j;

import java.util.List;

/**
 * Shared stateless singleton that discards the result; the private constructor keeps INSTANCE the
 * only instance.
 */
public final class EmptyPurchaseListener implements j
{
    ////////////////////////////////////////////////////////////
    public static final EmptyPurchaseListener INSTANCE = new EmptyPurchaseListener();

    ////////////////////////////////////////////////////////////
    @Override
    public final void a(g_2 pResult, List purchases)
    {
        //no op
    }

    ////////////////////////////////////////////////////////////
    private EmptyPurchaseListener()
    {

    }
}
