/*
 * A linked list capped at a fixed size that drops its oldest entries when a String is added beyond
 * the cap.
 */
package com.evvotia.ihtg.template;

import java.util.LinkedList;

class LimitedQueue extends LinkedList {
    
    private static final long serialVersionUID = 1L;
    
    private int limit;
    
    public LimitedQueue(int limit) {
        this.limit = limit;
    }
    
    /**
     * Trimming happens only here: with a limit of 2, adding "a", "b" and "c" leaves "b" and "c".
     * The method always returns true.
     */
    public boolean add(String obj) {
        super.add(obj);
        while(size() > limit) {
            super.removeFirst();
        }
        return true;
    }
    
    /**
     * Demo that prints each entry with an index prefix, then the list itself.
     */
    public static void main(String[] args) {
        LimitedQueue queue = new LimitedQueue(5);
        queue.add("1");
        queue.add("2");
        queue.add("3");
        String out = "";
        int i = 0;
        for(int j = 0 ; j < queue.size() ; j++) {
            out += Integer.toString(i++) + ":" + queue.get(j) + "\n";
        }
        System.out.println(out);
        System.out.println(queue);
    }
    

}
