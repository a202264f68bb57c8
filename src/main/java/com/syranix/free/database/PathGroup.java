/*
 * Holds one PathMgr row, its id, departure and destination, together with the Path objects
 * PathDao.getAllPathMgrs attaches to it.
 */
package com.syranix.free.database;

import java.util.ArrayList;
import java.util.List;

public class PathGroup {

    private List paths = new ArrayList();
    private String departure;
    private String destination;
    private long id;


    public PathGroup(long id, String departure, String destination){
        super();
        this.id = id;
        this.departure = departure;
        this.destination = destination;
    }

    public long getId() {
        return id;
    }

    public void setDeparture(String departure) {
        this.departure = departure;
    }

    /**
     * Appends to the existing list, so adding the same paths twice duplicates them; getPaths
     * returns this live list.
     */
    public void addPaths(List paths) {
        this.paths.addAll(paths);
    }

    public List getPaths() {
        return paths;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public CharSequence getDestination() {
        return destination;
    }

    public CharSequence getDeparture() {
        return departure;
    }


}
