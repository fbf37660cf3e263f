% Theta-subsumption of two clauses, each a list of literals (a conjunction: Name(Arg, ...)).
% subsumes(General, Specific): some substitution of General's variables maps every literal of
% General onto a literal of Specific. Specific's variables are constants here: they are bound to
% fresh terms ('$sk'(N)) on a copy, so that only General's variables are substituted, and the
% bindings are undone afterwards (double negation).

subsumes(General, Specific) :-
	\+ \+ ( skolemize(Specific, 0, _), subset_unify(General, Specific) ).

% each literal of the first list unifies with one of the second, under one substitution
subset_unify([], _).
subset_unify([Literal|Literals], Specific) :-
	in(Literal, Specific),
	subset_unify(Literals, Specific).

in(X, [X|_]).
in(X, [_|T]) :- in(X, T).

% binds every variable of a term to a distinct constant
skolemize(Term, N0, N) :- var(Term), !, Term = '$sk'(N0), N is N0 + 1.
skolemize(Term, N0, N) :- Term =.. [_|Args], skolemize_list(Args, N0, N).

skolemize_list([], N, N).
skolemize_list([Arg|Args], N0, N) :- skolemize(Arg, N0, N1), skolemize_list(Args, N1, N).
