package adservices;

import android.content.Context;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

/**
 * Cargador seguro de servicios de la plataforma.
 *
 * <p>Ejecuta una función que crea un servicio y captura
 * {@link NoClassDefFoundError}, que ocurre cuando el código del servicio falta
 * en el dispositivo.</p>
 */
public final class SafeManagerLoader {
    /**
     * Single shared instance; the constructor is private.
     */
    public static final SafeManagerLoader instance = new SafeManagerLoader();

    private SafeManagerLoader() {
    }

    /**
     * Carga un servicio de plataforma de forma segura.
     *
     * @param context contexto para acceder al servicio
     * @param tag etiqueta para el log en caso de fallo
     * @param manager función que crea el servicio
     * @return servicio creado o {@code null} si el código del servicio no está disponible
     */
    public final Object createSafely(Context context, String tag, Function1 manager) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(manager, "manager");

        // Only NoClassDefFoundError is caught; any other error or exception thrown by the manager
        // function reaches the caller.
        try {
            return manager.invoke(context);
        } catch (NoClassDefFoundError exception) {
            StringBuilder sb = new StringBuilder();
            sb.append("Unable to find adservices");
            sb.append(" code, check manifest for uses-library tag, versionS=");
            // The logged version comes from DbRepository, so the message records which version was
            // in use when loading failed.
            sb.append(DbRepository.instance.getVersion());
            Log.d(tag, sb.toString());
            return null;
        }
    }
}
