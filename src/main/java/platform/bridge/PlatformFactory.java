/*
 * Abstract source of DialogBuilder instances for one platform.
 */
package platform.bridge;

import dialog.DialogBuilder;

public abstract class PlatformFactory {

    public abstract DialogBuilder create();
}
