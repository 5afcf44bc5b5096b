// Stand-in for the host platform.
package kd.bos.entity.format;

public class FormatObject {
}
