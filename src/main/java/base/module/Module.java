package base.module;

/**
 * A named part of the SDK, created and inited once by ModuleRegistry.
 */
public class Module {
    protected String moduleName;
    /**
     * Set only by the base init; a subclass that skips super.init stays uninited.
     */
    private boolean inited;

    public Module() {
    }

    public String getModuleName() {
        return moduleName;
    }

    /**
     * Subclasses call super.init(); a second call does nothing here.
     */
    public void init() {
        inited = true;
    }

    public boolean isInited() {
        return inited;
    }

    protected void onRelease() {
    }
}
