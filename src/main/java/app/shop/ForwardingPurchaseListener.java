package app.shop;

import c.a.a.a.g_2;
import c.a.a.a.m;

import java.util.List;

/**
 * Passes every purchase result straight to the wrapped listener, adding no behaviour of its own.
 */
public final class ForwardingPurchaseListener implements m
{
    public final m delegate;

    public ForwardingPurchaseListener(m delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void a(g_2 pResult, List purchases) {
        delegate.a(pResult, purchases);
    }
}
