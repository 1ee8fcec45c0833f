package renderer;

import coil3.request.ImageRequest;

import storage.Storage;

import kotlin.coroutines.Continuation;

/**
 * Tarea suspendida que recibe sus dependencias de quien la ejecuta.
 */
public interface RenderTask {
    /**
     * Ejecuta la tarea.
     *
     * @param dependencies componentes que la tarea puede requerir
     */
    Object execute(RenderTask.RenderDependencies dependencies, Continuation $completion);

    /**
     * Dependencias disponibles para las tareas.
     */
    public interface RenderDependencies {
        Storage getStorage();

        ImageRequest getNetwork();
    }
}
