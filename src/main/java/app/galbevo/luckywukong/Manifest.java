package app.galbevo.luckywukong;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "launch.wukong.baru.permission.C2D_MESSAGE";
  }
}
