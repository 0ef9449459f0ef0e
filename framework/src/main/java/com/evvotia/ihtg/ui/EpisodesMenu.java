/*
 * Keeps a "Preview" state button in step with the highlighted episode entry and turns action
 * commands of two or more words into PlayEvents. addPageItem captures the preview button as items
 * are added. setSelectedItem and requestFocus switch its state from the selected item's action
 * command. parseAction builds the event when an item is activated.
 */
package com.evvotia.ihtg.ui;

import com.evvotia.ihtg.common.Log;
import com.evvotia.ihtg.config.SmartMatch;

import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;

import org.havi.ui.HComponent;

public class EpisodesMenu extends PopupMenu
{
    private static final long serialVersionUID = 1L;
    private NStateButton preview;

    public EpisodesMenu(String name)
    {
        super(name);
    }

    public EpisodesMenu(String name, Container parent)
    {
        super(name, parent);
    }

    protected void addPageItem(HComponent component)
    {
        // A page item named "Preview", in any letter case, becomes the preview target; it must be
        // an NStateButton or the cast throws ClassCastException.
        if("Preview".equalsIgnoreCase(component.getName()))
        {
            preview = (NStateButton)component;
        }
        super.addPageItem(component);
    }

    protected Menu createMenu(String menuName, Container parent)
    {
        // Submenus are built as EpisodesMenu too, so they get the same preview and PlayEvent
        // handling.
        return new EpisodesMenu(menuName, parent);
    }

    public void requestFocus()
    {
        if(listener!=null)
        {
            Component focus = listener.getMenuFocus();
            if(focus!=null)
            {
                // Reselects the item the listener reports as focused, so the preview matches it
                // before focus is taken; an index of -1 leaves the selection unchanged.
                int index = indexOfMenuItem(focus);
                if(index!=-1)
                {
                    setSelectedItem((MenuItem)getMenuItem(index));
                }
            }
        }
        super.requestFocus();
    }

    public void setSelectedItem(MenuItem menuItem)
    {
        super.setSelectedItem(menuItem);
        if(preview!=null && menuItem!=null)
        {
            // An action command "Play 3" gives the preview state "Episode-3"; a one-word command
            // is used unchanged as the state name.
            String words[] = SmartMatch.split(menuItem.getActionCommand(),' ');
            String state = null;
            if(words.length>1)
            {
                Log.info("menuSelection() Components = " + Arrays.asList(words));
                state = "Episode-" + words[1];
                Log.info("menuSelection() State = " + state);
                preview.setState(state);
            }
            else
            {
                preview.setState(menuItem.getActionCommand());
            }
        }
    }

    protected MenuEvent parseAction(Object source, String word)
    {
        // "Play 3 Audio 2" gives a PlayEvent for "Play" and "3" with audio parameter 2. The audio
        // or subtitle option is read only with exactly four tokens, and a fourth token that is not
        // a number throws NumberFormatException. Fewer than two tokens fall back to the
        // superclass.
        String toks[] = SmartMatch.split(word, ' ');
        if(toks.length>=2)
        {
            PlayEvent pe = new PlayEvent(source, toks[0], toks[1]);
            if(toks.length==4)
            {
                String type = toks[2];
                if(type.equalsIgnoreCase("Audio"))
                {
                    pe.setAudioParam(Integer.parseInt(toks[3]));
                }
                else if(type.equalsIgnoreCase("Subtitle"))
                {
                    pe.setSubtitleParam(Integer.parseInt(toks[3]));
                }
            }
            return pe;
        }
        else
        {
            return super.parseAction(source, word);
        }
    }
}
