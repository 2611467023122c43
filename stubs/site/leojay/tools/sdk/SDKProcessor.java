/* Stand-in for the leojay annotation processor (not served): writes the class that @SDKAnnotation names. */
package site.leojay.tools.sdk;

import java.io.IOException;
import java.io.Writer;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.MirroredTypesException;

@SupportedAnnotationTypes("site.leojay.tools.sdk.SDKAnnotation")
@SupportedSourceVersion(SourceVersion.RELEASE_8)
public class SDKProcessor extends AbstractProcessor {
    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment round) {
        for (Element element : round.getElementsAnnotatedWith(SDKAnnotation.class)) {
            SDKAnnotation sdk = element.getAnnotation(SDKAnnotation.class);
            String code = "package " + sdk.packageName() + ";\n\npublic class " + sdk.sdkName() + " {\n"
                    + "    private static " + element + " instance;\n";
            try {
                sdk.interClasses();
            } catch (MirroredTypesException e) {
                for (int i = 0; i < e.getTypeMirrors().size(); i++) {
                    code += "\n    public static synchronized " + e.getTypeMirrors().get(i) + " " + sdk.interInstanceMethodNames()[i]
                            + "() {\n        if (instance == null) instance = new " + element + "();\n        return instance;\n    }\n";
                }
            }
            try (Writer writer = processingEnv.getFiler().createSourceFile(sdk.packageName() + "." + sdk.sdkName()).openWriter()) {
                writer.write(code + "}\n");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return true;
    }
}
