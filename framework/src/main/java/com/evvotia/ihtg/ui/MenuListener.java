/*
 * Callback contract for menu command and menu selection events.
 */
package com.evvotia.ihtg.ui;

import java.util.EventListener;

public interface MenuListener extends EventListener
{
    void menuCommand( MenuEvent event );

    void menuSelection( MenuEvent event );
}
