/*
 * Callback that receives a string; MainActivity implements it by setting txt_text.
 */
package com.elletra.ctrunk;

public interface updateView {
    void updateView(String s);

}
