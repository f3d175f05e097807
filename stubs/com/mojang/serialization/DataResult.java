// Stand-in for the engine class com.mojang.serialization.DataResult (stubs/, see README): plain behaviour, written from the mod's calls.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

/** A value, or an error message with an optional partial value (what could be read or written). */
public final class DataResult<R> {
    /**
     * No lifecycle is kept with a result here, unlike the library's DataResult, which carries one
     * with every success and error.
     */
    private final R value;
    private final Supplier<String> error;

    private DataResult(R value, Supplier<String> error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, message);
    }

    public static <R> DataResult<R> error(Supplier<String> message, R partial) {
        return new DataResult<>(partial, message);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public boolean isError() {
        return error != null;
    }

    public Optional<R> result() {
        return error == null ? Optional.ofNullable(value) : Optional.empty();
    }

    public Optional<R> resultOrPartial() {
        return Optional.ofNullable(value);
    }

    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (error != null) {
            onError.accept(error.get());
        }
        return Optional.ofNullable(value);
    }

    public R getOrThrow() {
        return getOrThrow(IllegalStateException::new);
    }

    public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (error != null) {
            throw exception.apply(error.get());
        }
        return value;
    }

    /** The error message, or null on success (used by the stand-in's combinators). */
    public String message() {
        return error == null ? null : error.get();
    }

    /**
     * A success that holds null stays null here and the function is never called, while the
     * library calls the function with null.
     */
    public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
        return new DataResult<>(value == null ? null : function.apply(value), error);
    }

    /**
     * A success that holds null is returned as a null success without calling the function, while
     * the library passes the null to it.
     */
    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function) {
        if (value == null) {
            return new DataResult<>(null, error);
        }
        DataResult<T> next = function.apply(value);
        if (error == null) {
            return next;
        }
        Supplier<String> both = next.error == null ? error : () -> error.get() + "; " + next.error.get();
        return new DataResult<>(next.value, both);
    }

    public DataResult<R> mapError(UnaryOperator<String> function) {
        return error == null ? this : new DataResult<>(value, () -> function.apply(error.get()));
    }

    public DataResult<R> setPartial(R partial) {
        return error == null ? this : new DataResult<>(partial, error);
    }

    @Override
    public String toString() {
        return error == null ? "DataResult.Success[" + value + "]" : "DataResult.Error['" + error.get() + "': " + value + "]";
    }
}
