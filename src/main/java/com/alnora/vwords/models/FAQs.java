package com.alnora.vwords.models;

/**
 * One question and its answer on the FAQ screen.
 */
public class FAQs {
    String question;
    String answer;

    public FAQs() {
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
