/*
 * Plain holder for five string fields of a control message (scene, content, prompt, action and
 * extra info), each with a getter and setter and no checks, so any field may stay null.
 */
package com.cloud.cyber.utils;

public class ControlData {
    private String scene_code;
    private String content_code;
    private String prompt_code;
    private String action;
    private String ext_info;

    public String getScene_code() {
        return scene_code;
    }

    public void setScene_code(String scene_code) {
        this.scene_code = scene_code;
    }

    public String getContent_code() {
        return content_code;
    }

    public void setContent_code(String content_code) {
        this.content_code = content_code;
    }

    public String getPrompt_code() {
        return prompt_code;
    }

    public void setPrompt_code(String prompt_code) {
        this.prompt_code = prompt_code;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getExt_info() {
        return ext_info;
    }

    public void setExt_info(String ext_info) {
        this.ext_info = ext_info;
    }

    /**
     * Prints every field by name in the order declared, with unset fields shown as null.
     */
    @Override
    public String toString() {
        return "ControlData [scene_code=" + scene_code + ", content_code=" + content_code + ", prompt_code="
                + prompt_code + ", action=" + action + ", ext_info=" + ext_info + "]";
    }

}
