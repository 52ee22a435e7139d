/*
 * Question and answer text pair, both read-only and null until filled.
 */
package com.minerio.ring.model;

public class FaqInfo {
    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
