// Stand-in for the camera library's focus modes (t2.c_2): one instance of each mode.
package t2;

public abstract class c_2 {
  private c_2() {}

  public static final class a_2 extends c_2 { public static final a_2 m = new a_2(); }

  public static final class b_2 extends c_2 { public static final b_2 m = new b_2(); }

  public static final class c_3 extends c_2 { public static final c_3 m = new c_3(); }

  public static final class d_2 extends c_2 { public static final d_2 m = new d_2(); }

  public static final class e_2 extends c_2 { public static final e_2 m = new e_2(); }

  public static final class f_2 extends c_2 { public static final f_2 m = new f_2(); }

  public static final class g_2 extends c_2 { public static final g_2 m = new g_2(); }
}
