package com.ibm.workplace.dip.ipc.xml;

/**
 * Capture methods needed from an DIP IPC update request...
 */
public interface DipUpdateRequest {

    /**
     * Returns the user name.
     * 
     * @return the user name
     */
    public String getName();

    /**
     * Set the current users name as passed to the IPC
     * 
     * @param newName
     *            the new name we will set
     */
    public void setName(String newName);

    /**
     * Fetches the list of topN people.
     * 
     * @return The topN people.
     */
    public String[] getTopNPeople();

    /**
     * Set the current list of topN people
     * 
     * @param topN
     *            the new topnpeople.
     */
    public void setTopNPeople(String[] topN);
}
