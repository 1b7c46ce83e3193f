/*
 * Pair of strings for one feedback entry, the question and its reply; the reply stays null until
 * it is set.
 */
package cn.selmevo.model.user;

/**
 * One feedback and its reply.
 */
public class Feedback {

    private String question;
    private String reply;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }
}
