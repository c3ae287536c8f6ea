/*
 * One practice set in the quiz list: its name, its stage (the one-based set number), the right
 * answers of its saved score and the stage the user has reached in the category.
 */
package com.zaltedex.world_gk.quiz;

public class QuizItem {
    private final String quizName;
    private final int stage, rightAnswers, userStage;

    public QuizItem(String quizName, int stage, int rightAnswers, int userStage) {
        this.quizName = quizName;
        this.stage = stage;
        this.rightAnswers = rightAnswers;
        this.userStage = userStage;
    }

    public String getQuizName() {
        return quizName;
    }

    public int getStage() {
        return stage;
    }

    public int getRightAnswers() {
        return rightAnswers;
    }

    public int getUserStage() {
        return userStage;
    }
}
