package ui.touch;

import A1.e_2;
import A1.i_2;
import v2.q_2;

public class ResourceFactory extends i_2 {

    public ResourceFactory (e_2 config) {
        super(config);
    }

    @Override
    public v2.i_2 c (z1.d_2 manager, String fileName, g2.a_2 file, i_2.a_2 parameter) {
        v2.i_2 skeleton;
        skeleton = new RelativeResourceLocator(fileName);

        // parameter.b takes precedence over parameter.d; with neither, the file's own o() value is
        // used.
        if (parameter == null || parameter.b == null) {
            if(parameter == null || parameter.d == null)
                skeleton.m(file, file.o());
            else skeleton.m(file, parameter.d);
        } else {
            skeleton.p(file, manager.x(parameter.b, q_2.class), parameter.c);
        }
        return skeleton;
    }
}
