/*
 * Displays one of several named designer button looks and tracks the name of the one shown as its
 * state. The first clone sets the initial look and state. setState picks a clone by name and
 * setIndex by list position, and both go through setContent, which keeps state in step with the
 * look shown.
 */
package com.evvotia.ihtg.ui;

import com.evvotia.ihtg.common.Log;
import com.evvotia.ihtg.data.DesignerButton;
import com.evvotia.ihtg.data.IHTGException;

import java.util.ArrayList;

/**
 * A button with n states
 * 
 */
public class NStateButton extends GraphicButton
{
    private static final long serialVersionUID = 1L;

    protected String state;

    protected ArrayList buttonList;

    /**
     * Create a button with N states
     */
    public NStateButton( String name, final ArrayList clones ) throws IHTGException
    {
        // clones must be non-empty, because the first entry is read to build the button.
        super( (DesignerButton) clones.get( 0 ) );

        buttonList = clones;
        if ( name != null )
            setName( name );

        // Set the initial state
        if ( clones.size() > 0 )
            state = ((DesignerButton)clones.get( 0 )).getName();
    }

    /**
     * @param state
     * 
     */
    public DesignerButton getButton( final String state )
    {
        // Linear search that returns the first clone with exactly that name, or null.
        for ( int i = 0; i < buttonList.size(); i++ )
        {
            DesignerButton clone = (DesignerButton) buttonList.get( i );
            if ( clone.getName().equals( state ) )
                return clone;
        }
        return null;
    }

    public int getButtonCount()
    {
        return buttonList.size();
    }

    public String getState()
    {
        return state;
    }
    
    public boolean isState( final String requested )
    {
        return state.equals( requested );
    }

    /**
     * Set the state of this button
     */
    protected void setContent( DesignerButton clone )
    {
        // Look changes made through setIndex and setState pass through here, so state names the
        // clone on display after each of them.
        super.setContent( clone );
        state = clone.getName();
    }
    
    /**
     * The index must be within the list; choosing the clone already shown does nothing.
     */
    public void setIndex( int index )
    {
        DesignerButton clone = (DesignerButton) buttonList.get( index );
        if ( !clone.getName().equals( state ) )
        {
            setContent( clone );
        }
    }


    public void setState( final String newState )
    {
        // newState must be non-null. Asking for the current state does nothing, and a name with no
        // clone is only logged at trace level, leaving the look unchanged.
        if ( newState.equals( state ) )
            return;
        
        DesignerButton clone = getButton( newState );
        if ( clone != null )
        {
            setContent( clone );
        }
        else
        {
            Log.trace( newState + " not available in toggle button " + getName() );
        }
    }
}
