/*
 * Result value filled only through its Builder. Text, prompt and resultCode can be set, and
 * resultCode starts at 0. errorCode has no setter, so it reads -1.
 */
package com.lanvenex.aiagent.core;

/**
 * @hide
 */
public class RecognitionResult {
    private String text;
    private String prompt;
    private int resultCode = 0;
    private int errorCode = -1;

    public String getText() {
        return text;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getPrompt() {
        return prompt;
    }
    public static class Builder {
        private RecognitionResult result;

        public Builder() {
            result = new RecognitionResult();
        }

        public Builder setText(String text) {
            result.text = text;
            return this;
        }

        public Builder setResultCode(int resultCode) {
            result.resultCode = resultCode;
            return this;
        }

        public Builder setPrompt(String prompt) {
            result.prompt = prompt;
            return this;
        }

        public RecognitionResult build() {
            // Returns the same instance each time, so later setter calls on this Builder also
            // change results already built.
            return result;
        }
    }


}
