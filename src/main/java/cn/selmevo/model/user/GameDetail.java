package cn.selmevo.model.user;

/**
 * One row of GameDetailReturn; nothing reads its members.
 */
public class GameDetail {

}
