/*
 * Records one answered word in the single-player game. It keeps what the user typed, the right
 * answer, the answer's phonetic notation and meaning, and a correctness flag. The class only
 * stores the judgement the caller passes in and compares nothing itself.
 */
package cn.selmevo.model.singlegame;

/**
 * 游戏结果，判断对错
 */
public class GameResult {

    // 用户输入
    private String userInput;

    // 答案
    private String wordAnswer;

    // 音标
    private String wordSound;

    // 意思
    private String wordMeans;

    // 对错
    private boolean correctFlag;


	public GameResult() {

	}

    /**
     * correctFlag is a boxed Boolean stored into a primitive field, so passing null throws a
     * NullPointerException on unboxing. It also comes first here, unlike its place among the
     * fields.
     */
    public GameResult(Boolean correctFlag, String userInput, String wordAnswer, String wordSound, String wordMeans) {

		this.userInput = userInput;
		this.wordAnswer = wordAnswer;
		this.wordSound = wordSound;
		this.wordMeans = wordMeans;
        this.correctFlag = correctFlag;
	}

    public String getUserInput() {
		return userInput;
	}

	public void setUserInput(String userInput) {
		this.userInput = userInput;
	}

	public String getWordAnswer() {
		return wordAnswer;
	}

	public void setWordAnswer(String wordAnswer) {
		this.wordAnswer = wordAnswer;
	}

	public String getWordSound() {
		return wordSound;
	}

	public void setWordSound(String wordSound) {
		this.wordSound = wordSound;
	}

	public String getWordMeans() {
		return wordMeans;
	}

	public void setWordMeans(String wordMeans) {
		this.wordMeans = wordMeans;
	}

    public boolean isCorrectFlag() {
        return correctFlag;
    }

    public void setCorrectFlag(boolean correctFlag) {
        this.correctFlag = correctFlag;
    }
}
