import java.nio.file.*; import java.util.regex.*; import java.util.*;
/** java RPublic.java R.java out/values/public.xml : pin the (non-attr) ids of a hand-written R class via aapt public.xml */
public class RPublic {
  public static void main(String[] a) throws Exception {
    String src = Files.readString(Path.of(a[0]));
    StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
    Matcher cls = Pattern.compile("class\\s+(\\w+)\\s*\\{((?:[^{}]|\\{\\})*)\\}").matcher(src);
    while (cls.find()) {
      String type = cls.group(1);
      // aapt v1 insists that attr is type 0x01 ("First type is not attr!"), so attr ids cannot be pinned
      if (type.equals("styleable") || type.equals("attr")) continue;
      Matcher f = Pattern.compile("int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;").matcher(cls.group(2));
      while (f.find()) {
        long id = Long.decode(f.group(2));
        String name = type.equals("style") ? f.group(1).replace('_', '.') : f.group(1);
        sb.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, id));
      }
    }
    sb.append("</resources>\n");
    Path out = Path.of(a[1]); Files.createDirectories(out.getParent()); Files.writeString(out, sb.toString());
  }
}
