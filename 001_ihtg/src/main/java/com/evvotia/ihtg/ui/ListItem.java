package com.evvotia.ihtg.ui;

import com.evvotia.ihtg.config.SmartMatch;
import com.evvotia.ihtg.data.DesignerButton;
import com.evvotia.ihtg.data.DesignerListItem;
import com.evvotia.ihtg.data.DesignerToggleButton;

import org.havi.ui.HInvalidLookException;

public class ListItem extends HToggleButton
{
    private static final long serialVersionUID = 1L;
    public ListItem()
    {
    }

    public static ListItem listItemFrom(DesignerButton baseitem)
    {
    	ListItem result = new ListItem();
        result.setName(baseitem.getName());
        result.setBordersEnabled(false);
        result.setBounds(baseitem.getBounds());
        result.setContent(baseitem.getNormal(), 128);
        result.setContent(baseitem.getSelected(), 129);
        result.setContent(baseitem.getActioned(), 130);
        SharedImageLook.setLook(result);
        return result;
    }

    public static ListItem listItemFrom(DesignerToggleButton designertogglebutton){
        ListItem toggleButton = new ListItem();
        toggleButton.setName(designertogglebutton.getName());
        toggleButton.setBordersEnabled(false);
        toggleButton.setBounds(designertogglebutton.getBounds());
        SharedImageLook.setLook(toggleButton);
        String state = SmartMatch.getToggleButtonState(designertogglebutton.getName());
        if(state != null){
            if("on"==state)
                toggleButton.setContent(designertogglebutton, 130);
            else if("off"==state)
                toggleButton.setContent(designertogglebutton, 128);
        }else{
            toggleButton.setContent(designertogglebutton, 128);
        }
        return toggleButton;
    }

    public static ListItem listItemFrom(DesignerListItem item){
    	ListItem listItem = new ListItem();

        try{
            listItem.setName(item.getName());
            listItem.setBordersEnabled(false);
            listItem.setBounds(item.getBounds());
            listItem.setContent(item, 128);
            listItem.setLook(getDefaultLook());
        } catch(HInvalidLookException exception){ }

        return listItem;
    }
}
