/*
 * Base for presenters tied to one view: the view is fixed at construction and supplies the
 * context, and events go to the application's event bus.
 */
package via.rider.controllers;

import android.content.Context;
import android.view.View;

import via.rider.ViaRiderApplication;
import via.rider.repository.FavoritesAddressRepository;

/** Base of the presenters: holds the view and posts on the app's event bus. */
public abstract class BasePresenter<V extends View> {
    private final V view;
    protected FavoritesAddressRepository favoritesAddressRepository;

    protected BasePresenter(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    public Context getContext() {
        // Uses the view's context, so this is the context the view was created with.
        return view.getContext();
    }

    protected void postEvent(Object event) {
        ViaRiderApplication.getInstance().getEventBus().post(event);
    }

    /** Nothing is kept at this level; subclasses reset their own state. */
    public void resetPresenter() {
    }
}
