package installreferrer2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Base of the service-side stub: the binder is its own interface object.
 */
public abstract class BaseStub extends Binder implements IInterface {
    @Override
    public IBinder asBinder() {
        // The stub is its own binder, so no separate object stands for it on this side.
        return this;
    }
}
