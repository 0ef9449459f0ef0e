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
        if("Preview".equalsIgnoreCase(component.getName()))
        {
            preview = (NStateButton)component;
        }
        super.addPageItem(component);
    }

    protected Menu createMenu(String menuName, Container parent)
    {
        return new EpisodesMenu(menuName, parent);
    }

    public void requestFocus()
    {
        if(listener!=null)
        {
            Component focus = listener.getMenuFocus();
            if(focus!=null)
            {
                int s = indexOfMenuItem(focus);
                if(s!=-1)
                {
                    setSelectedItem((MenuItem)getMenuItem(s));
                }
            }
        }
        super.requestFocus();
    }

    public void setSelectedItem(MenuItem menuitem)
    {
        super.setSelectedItem(menuitem);
        if(preview!=null && menuitem!=null)
        {
            String as[] = SmartMatch.split(menuitem.getActionCommand(),' ');
            String state = null;
            if(as.length>1)
            {
                Log.info((new StringBuffer("menuSelection() Components = ")).append(Arrays.asList(as)).toString());
                state = (new StringBuffer("Episode-")).append(as[1]).toString();
                Log.info((new StringBuffer("menuSelection() State = ")).append(state).toString());
                preview.setState(state);
            }
            else
            {
                preview.setState(menuitem.getActionCommand());
            }
        }
    }

    protected MenuEvent parseAction(Object obj, String word)
    {
        String toks[] = SmartMatch.split(word, ' ');
        if(toks.length>=2)
        {
            PlayEvent pe = new PlayEvent(obj, toks[0], toks[1]);
            if(toks.length==4)
            {
                String param = toks[1];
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
            return super.parseAction(obj, word);
        }
    }
}
