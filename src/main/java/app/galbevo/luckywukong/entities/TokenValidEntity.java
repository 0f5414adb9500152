package app.galbevo.luckywukong.entities;

/**
 * The answer to registerFCMToken and checkToken; the app reads only its status.
 */
public class TokenValidEntity {
}
