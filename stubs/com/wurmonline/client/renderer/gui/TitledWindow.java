/* Stand-in for a game client window with a title, shared by the container and list windows. */
package com.wurmonline.client.renderer.gui;

public class TitledWindow {

    private String title;

    public TitledWindow(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
