package configurators.monitorgui.gui;

/**
 * The configurator's main dialog as its panels and dialogs hold it.
 */
public interface MainThing {
}
